// JS side of the broadcaster and Camera plugins of this app (see org.apache.cordova.plugin).
cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [];
});

window.broadcaster = {
    fireNativeEvent: function (name, data, success, error) {
        cordova.exec(success, error, 'broadcaster', 'fireNativeEvent', [name, data || {}]);
    },
    addEventListener: function (name, listener) {
        window.addEventListener(name, listener, false);
        cordova.exec(null, null, 'broadcaster', 'addEventListener', [name]);
    },
    removeEventListener: function (name, listener) {
        window.removeEventListener(name, listener, false);
        cordova.exec(null, null, 'broadcaster', 'removeEventListener', [name]);
    },
    fireEvent: function (name, data) {
        var evt = document.createEvent('Event');
        evt.initEvent(name, false, false);
        for (var key in data || {}) evt[key] = data[key];
        window.dispatchEvent(evt);
    }
};

window.Camera = {DestinationType: {DATA_URL: 0, FILE_URI: 1}, PictureSourceType: {PHOTOLIBRARY: 0, CAMERA: 1}};
navigator.camera = {
    getPicture: function (success, error, options) {
        options = options || {};
        cordova.exec(success, error, 'Camera', 'takePicture', [options.quality || 50,
            options.destinationType == null ? 1 : options.destinationType,
            options.sourceType == null ? 1 : options.sourceType]);
    }
};
