/*
 * Shows an action sheet as a dialog fragment: an optional title, a scrolling list of entries and a
 * cancel label, all driven by an ActionSheetConfig. The config can arrive before or after the
 * fragment is attached. setConfig refreshes at once when attached; otherwise onActivityCreated
 * refreshes once the views exist. A refresh rebuilds the adapter from the config's list and may
 * cap the list height. Tapping an entry dismisses the sheet and then passes the entry's text and
 * position to the config's callback.
 */
package com.telvovan.ui.actionsheet;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.dialog.BaseDialogFragment;
import com.telvovan.ui.utils.SizeUtils;

public class ActionSheetDialog extends BaseDialogFragment {

    public static ActionSheetDialog newInstance() {
        Bundle args = new Bundle();
        ActionSheetDialog fragment = new ActionSheetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView mTvTitle;
    private TextView mTvCancel;
    private RecyclerView mRecyclerView;

    private ActionSheetConfig mConfig;
    private ActionSheetAdapter mActionSheetAdapter;
    private RecyclerView.ItemDecoration mItemDecoration;

    /**
     * refreshView relies on the title, cancel and list views found here.
     */
    @Override
    public View getCurView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.wd_ui_layout_action_sheet, container, false);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTvCancel.setOnClickListener(this);
        // Without a config there is nothing to show yet, and setConfig refreshes once it is given.
        if (mConfig != null) {
            refreshView();
        }
    }

    private void refreshView() {
        mTvTitle.setText(mConfig.title);
        mTvCancel.setText(mConfig.cancel);
        if (TextUtils.isEmpty(mConfig.title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mActionSheetAdapter = new ActionSheetAdapter(getActivity(), mConfig.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mActionSheetAdapter);
        // Removing the previous decoration keeps repeated refreshes from stacking another 1-pixel
        // bottom offset onto every row.
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 1;
            }
        };
        mRecyclerView.addItemDecoration(mItemDecoration);
        mActionSheetAdapter.setOnClickItemListener(new ActionSheetAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ActionSheetData actionSheetData,int position) {
                // Dismissal is requested before the callback runs, so the callback fires while the
                // sheet is closing.
                dismiss();
                if (mConfig.actionSheetCallback != null) {
                    mConfig.actionSheetCallback.callback(actionSheetData.getText(),position);
                }
            }
        });
        refreshRecyclerViewHeight();
    }

    // limit the list height when there are more items than maxShowItem
    private void refreshRecyclerViewHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // With the default maxShowItem of 5, this is SizeUtils.dp2px(activity, 250) plus 4, one
        // extra pixel for each gap between the 5 visible rows. It is applied only when there are
        // more entries than maxShowItem; otherwise the layout's own height stays.
        int height = SizeUtils.dp2px(getActivity(), mConfig.maxShowItem * 50) + (mConfig.maxShowItem - 1);
        if (mActionSheetAdapter.getItemCount() > mConfig.maxShowItem) {
            layoutParams.height = height;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void setConfig(ActionSheetConfig config) {
        this.mConfig = config;
        if (isAdded()) {
            refreshView();
        }
    }
}
