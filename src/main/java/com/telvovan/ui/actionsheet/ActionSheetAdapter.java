/*
 * Binds the action sheet's entries to rows of a RecyclerView, with one text row per
 * ActionSheetData, and reports taps to a single listener. The owner creates the adapter with the
 * list and then sets the listener. The listener field is read only when a row is clicked, so
 * setting it after the rows are bound still takes effect.
 */
package com.telvovan.ui.actionsheet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.library.R;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ActionSheetHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list itself is kept, not a copy, and the item count and each row's data are
     * read from it on demand.
     */
    private List<ActionSheetData> mData;

    private OnClickItemListener mOnClickItemListener;

    public ActionSheetAdapter(Activity activity, List<ActionSheetData> data) {
        this.mLayoutInflater = activity.getLayoutInflater();
        this.mData = data;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;
    }

    @Override
    public ActionSheetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mLayoutInflater.inflate(R.layout.wd_ui_item_action_sheet, parent, false);
        return new ActionSheetHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ActionSheetHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        ActionSheetData data = mData.get(adapterPosition);
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ActionSheetHolder extends RecyclerView.ViewHolder {

        TextView mTvContent;

        ActionSheetHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        void bindData(final ActionSheetData data) {
            mTvContent.setText(data.getText());
            // A new click listener is set on each bind so that it captures this row's data. The
            // position is read at click time, so it gives the row's place when tapped.
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.clickItem(data,getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnClickItemListener{
        void clickItem (ActionSheetData actionSheetData,int position);
    }
}
