// Cordova bridge of this app: cordova.exec(success, fail, service, action, args) goes to the native
// window._cordovaNative; the answer comes back through cordova.callbackFromNative. Loads cordova_plugins.js
// from beside this file, then fires "deviceready" (also for listeners added later).
(function () {
    if (window.cordova && window.cordova.exec) return;
    var callbacks = {}, nextId = Math.floor(Math.random() * 2000000000), modules = {}, ready = false;

    function fireDocumentEvent(type, data) {
        var evt = document.createEvent('Events');
        evt.initEvent(type, false, false);
        for (var key in data || {}) evt[key] = data[key];
        document.dispatchEvent(evt);
    }

    var cordova = window.cordova = {
        version: '1.0.0',
        platformId: 'android',
        exec: function (success, fail, service, action, args) {
            var id = service + nextId++;
            if (success || fail) callbacks[id] = {success: success, fail: fail};
            if (!window._cordovaNative) return cordova.callbackFromNative(id, false, 9, ['no native bridge'], false);
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
            var callback = callbacks[id];
            if (!callback) return;
            if (!keepCallback) delete callbacks[id];
            var fn = isSuccess ? callback.success : callback.fail;
            if (typeof fn === 'function') fn.apply(null, args);
        },
        fireDocumentEvent: fireDocumentEvent,
        define: function (id, factory) {
            modules[id] = {factory: factory};
        },
        require: function (id) {
            var m = modules[id];
            if (!m) throw new Error('module ' + id + ' not found');
            if (!('exports' in m)) {
                var module = {exports: {}};
                m.factory(cordova.require, module.exports, module);
                m.exports = module.exports;
            }
            return m.exports;
        }
    };
    cordova.define('cordova', function (require, exports, module) { module.exports = cordova; });
    cordova.define('cordova/exec', function (require, exports, module) { module.exports = cordova.exec; });

    var addEventListener = document.addEventListener;
    document.addEventListener = function (type, listener, capture) {
        if (type === 'deviceready' && ready) {
            setTimeout(function () { listener.call(document, {type: type}); }, 0);
        } else {
            addEventListener.call(document, type, listener, capture);
        }
    };

    var current = document.currentScript, plugins = document.createElement('script');
    plugins.src = (current ? current.src.replace(/[^\/]*$/, '') : '') + 'cordova_plugins.js';
    plugins.onload = plugins.onerror = function () {
        ready = true;
        fireDocumentEvent('deviceready');
    };
    (document.head || document.documentElement).appendChild(plugins);
})();
