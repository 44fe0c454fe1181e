/*
 * Shows a bottom-anchored dialog with one scrolling wheel per column, built from the PickerData
 * passed in through the fragment arguments. onCreateView reads the data, inflates the layout and
 * calls initView, which fills each column. In connected mode each later column takes its items
 * from the previous column's map, keyed by the parent item selected there, and the previous wheel
 * is joined to it. The field preSelectedWheelData carries a matched default item from one column
 * to the next during that loop. The left button only notifies the listener, the right button also
 * reports every column's selection, and both dismiss the dialog.
 */
package com.telvovan.component.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.component.libpickerview.R;
import com.telvovan.component.pickerview.wheelview.adapter.ArrayWheelAdapter;
import com.telvovan.component.pickerview.wheelview.common.PickerData;
import com.telvovan.component.pickerview.wheelview.common.WheelData;
import com.telvovan.component.pickerview.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which getInstance stores the PickerData and initData reads it back, so both
     * must use this same key.
     */
    private static final String EXTRA_PICKER_DATA = "pickerData";
    private PickerData mData;
    private View mContentView;
    private PickerViewListener mListener;

    private TextView mLeftTextView, mRightTextView, mTitleTextView;

    private LinearLayout mContainer;

    /**
     * Item matched by getDefaultSelectPos in connected mode; the next column reads it to choose
     * its data and then clears it.
     */
    private WheelData preSelectedWheelData = null;

    /**
     * Passes the data through fragment arguments, so PickerData must be Serializable; the listener
     * is not put in the bundle and has to be set separately with setListener.
     */
    public static PickerDialogFragment getInstance(PickerData data) {
        PickerDialogFragment instance = new PickerDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable(EXTRA_PICKER_DATA, data);
        instance.setArguments(args);
        return instance;
    }

    public void setListener(PickerViewListener lis) {
        mListener = lis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initView, which reads mData; the title feature is requested before any
        // content is inflated.
        initData();
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        mContentView = inflater.inflate(R.layout.libpickerview_pickerview, container);

        mLeftTextView = mContentView.findViewById(R.id.tv_left);
        mRightTextView = mContentView.findViewById(R.id.tv_right);
        mTitleTextView = mContentView.findViewById(R.id.tv_title);
        mContainer = mContentView.findViewById(R.id.ll_container);

        initView(getContext());
        return mContentView;
    }

    private void initData() {
        mData = (PickerData) getArguments().getSerializable(EXTRA_PICKER_DATA);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pins the dialog to the bottom of the screen at full width, and the transparent window
        // background lets the layout's own background show instead of the default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(Context context) {
        // -1 means no color was set, so the layout's default text color is kept; empty strings
        // below likewise keep the layout's default text.
        if (mData.getLeftBtnColor() != -1) {
            mLeftTextView.setTextColor(mData.getLeftBtnColor());
        }
        if (mData.getRightBtnColor() != -1) {
            mRightTextView.setTextColor(mData.getRightBtnColor());
        }

        if (!TextUtils.isEmpty(mData.getLeftStr())) {
            mLeftTextView.setText(mData.getLeftStr());
        }

        if (!TextUtils.isEmpty(mData.getRightStr())) {
            mRightTextView.setText(mData.getRightStr());
        }

        if (!TextUtils.isEmpty(mData.getTitleStr())) {
            mTitleTextView.setText(mData.getTitleStr());
        }

        List<String> values = mData.getSelectedValues();
        // Builds one WheelView per column; width 0 with weight 1 splits the row equally, e.g.
        // three columns each get a third.
        for (int i = 0; i < mData.getPickerCols(); i++) {

            final WheelView wheelView = new WheelView(context);

            // Rows are only applied when positive, otherwise WheelView keeps its own default size.
            if (mData.getPickerRows() > 0) {
                wheelView.setWheelSize(mData.getPickerRows());
            }
            wheelView.setLoop(mData.isLoop());
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelAdapter(new ArrayWheelAdapter(context));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1f;
            wheelView.setLayoutParams(lp);

            // Columns without a preselected value get an empty string, which selects position 0;
            // e.g. two values and three columns leave the third column on its first item.
            String value = i < values.size() ? values.get(i) : "";
            if (mData.isConnect()) {
                if (i == 0) {
                    List<WheelData> firstWheelDatas = mData.getConnectWheelData().getFirstDatas();
                    wheelView.setWheelData(firstWheelDatas, getDefaultSelectPos(value, firstWheelDatas));

                } else {
                    // Earlier columns are already in mContainer, so child i-1 is the previous
                    // wheel.
                    WheelView previewWheelView = (WheelView) mContainer.getChildAt(i - 1);

                    // Map index i-1 gives this column's items for the chosen parent: the parent
                    // matched from the preselected value when there is one, otherwise the previous
                    // wheel's current selection.
                    HashMap<WheelData, List<WheelData>> previewMap = mData.getConnectWheelData().getWheelMapList().get(i - 1);
                    List<WheelData> wheelDatas = previewMap.get(preSelectedWheelData != null ? preSelectedWheelData : (WheelData) (previewWheelView.getSelectionItem()));
                    // Cleared here so a stale match cannot choose the data of a later column; the
                    // getDefaultSelectPos call below may set it again for the next column.
                    preSelectedWheelData = null;
                    wheelView.setWheelData(wheelDatas, getDefaultSelectPos(value, wheelDatas));

                    // Links the previous wheel to this one and hands it the same map used above to
                    // fill this column.
                    previewWheelView.join(wheelView);
                    previewWheelView.joinDatas(mData.getConnectWheelData().getWheelMapList().get(i - 1));
                }
            } else {
                // Unconnected columns read their own list by index, so getWheelDatasList needs at
                // least getPickerCols entries.
                List<WheelData> wheelDatas = mData.getWheelDatasList().get(i);
                wheelView.setWheelData(wheelDatas, getDefaultSelectPos(value, wheelDatas));
            }

            mContainer.addView(wheelView);
        }

        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
    }

    /**
     * Returns the index of the first item whose value equals value, or 0 when value is empty or
     * unmatched; e.g. "b" against items a, b, c gives 1. In connected mode the match is also
     * stored in preSelectedWheelData for the next column.
     */
    private int getDefaultSelectPos(String value, List<WheelData> wheelDatas) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        int pos = 0;
        for (int i = 0; i < wheelDatas.size(); i++) {
            if (value.equals(wheelDatas.get(i).getValue())) {
                pos = i;
                if (mData.isConnect()) {
                    preSelectedWheelData = wheelDatas.get(i);
                }
                break;
            }
        }

        return pos;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; the listener, when set, is told first.
        int id = v.getId();
        if (id == R.id.tv_left) {
            if (mListener != null) {
                mListener.onLeftClick();
            }
            dismiss();
        } else if (id == R.id.tv_right) {
            if (mListener != null) {

                // Collects the current selection of each WheelView in column order, so result
                // index i belongs to column i.
                List<WheelData> result = new ArrayList<>();
                for (int i = 0; i < mContainer.getChildCount(); i++) {
                    View view = mContainer.getChildAt(i);
                    if (view instanceof WheelView) {
                        result.add((WheelData) ((WheelView) view).getSelectionItem());
                    }
                }
                mListener.onRightClick(result);
            }
            dismiss();
        }
    }

    public interface PickerViewListener {
        public void onLeftClick();

        public void onRightClick(List<WheelData> result);
    }

}
