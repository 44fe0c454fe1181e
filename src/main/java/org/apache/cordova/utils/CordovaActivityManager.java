/*
 * Keeps a single process-wide registry of web activities, keyed by page id and ordered by
 * insertion, which serves as a page stack. addActivity moves an existing id to the end.
 * finishToActivityWithPageId walks back from the newest entry to the given id, finishing and
 * removing each activity above it.
 */
package org.apache.cordova.utils;

import org.apache.cordova.BaseCordovaWebActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * H5通过setPageId标记的页面栈，按标记的先后顺序
 */
public class CordovaActivityManager {
    private static final CordovaActivityManager instance = new CordovaActivityManager();
    private final LinkedHashMap<String, BaseCordovaWebActivity> pages = new LinkedHashMap<>();

    public static CordovaActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(String pageId, BaseCordovaWebActivity activity) {
        // Removing the id first moves a re-added id to the newest position; a plain put would keep
        // its old place in the order.
        pages.remove(pageId);
        pages.put(pageId, activity);
        activity.mPageId = pageId;
    }

    public void removeActivity(String pageId) {
        pages.remove(pageId);
    }

    public void finishActivity(String pageId) {
        BaseCordovaWebActivity activity = pages.remove(pageId);
        if (activity != null) activity.finish();
    }

    /**
     * 关闭pageId之后标记的页面，回到pageId
     *
     * @return 栈中没有pageId时返回false
     */
    public boolean finishToActivityWithPageId(String pageId) {
        if (!pages.containsKey(pageId)) return false;
        List<String> ids = new ArrayList<>(pages.keySet());
        // Example: with ids A, B, C, D and pageId B, the loop finishes D and then C, leaving A and
        // B. The containsKey check above ensures the loop reaches pageId before the index can drop
        // below zero.
        for (int i = ids.size() - 1; !ids.get(i).equals(pageId); i--) {
            finishActivity(ids.get(i));
        }
        return true;
    }
}
