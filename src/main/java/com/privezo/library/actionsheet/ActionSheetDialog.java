/*
 * A dialog fragment that shows the title, items and cancel text from the shared ActionSheetConfig,
 * with the items in a RecyclerView. It fetches the config while inflating its view and fills the
 * views once the activity exists. When a row is tapped, it dismisses itself and then passes the
 * item's text and position to the config's callback. Tapping the cancel text only dismisses the
 * dialog, with no callback.
 */
package com.privezo.library.actionsheet;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privezo.library.BaseDialogFragment;
import com.privezo.library.R;
import com.privezo.library.SizeUtils;

public class ActionSheetDialog extends BaseDialogFragment {

    private TextView mTvTitle, mTvCancel;
    private RecyclerView mRecyclerView;

    private ActionSheetConfig mConfig;
    private ActionSheetAdapter mActionSheetAdapter;

    public static ActionSheetDialog newInstance() {
        Bundle arguments = new Bundle();
        ActionSheetDialog fragment = new ActionSheetDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View getCurView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.wd_dialog_layout_action_sheet, container, false);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // The singleton is read here rather than passed through arguments, so the values are
        // whatever the latest builder set when this view is created.
        mConfig = ActionSheetConfig.getConfig();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment itself is the click listener; onClick below checks for the cancel view.
        mTvCancel.setOnClickListener(this);
        mTvTitle.setText(mConfig.title);
        mTvCancel.setText(mConfig.cancel);

        // A null or empty title, which is the reset default, hides the title view entirely.
        if (TextUtils.isEmpty(mConfig.title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        mActionSheetAdapter = new ActionSheetAdapter(getActivity(), mConfig.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mActionSheetAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1 px gap below every row, including the last one.
                outRect.bottom = 1;
            }
        });
        mActionSheetAdapter.setOnClickItemListener(new ActionSheetAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ActionSheetData data, int position) {
                // The sheet closes whether or not a callback is set.
                dismiss();
                if (mConfig.actionSheetCallback != null) {
                    mConfig.actionSheetCallback.callback(data.getText(), position);
                }
            }
        });

        refreshRecyclerViewHeight();
    }

    private void refreshRecyclerViewHeight() {
        // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // 50dp per item plus 1px divider between items
        int height = SizeUtils.dp2px(getActivity(), mConfig.maxShowItem * 50) + (mConfig.maxShowItem - 1);
        // With the default maxShowItem of 5 and 7 items, the height becomes dp2px of 250 dp plus 4
        // px. With 5 or fewer items, the layout's own height is left unchanged.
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

}
