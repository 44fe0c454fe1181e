/*
 * Binds a list of ActionSheetData to one-line text rows and reports taps through an optional
 * listener. The list is stored by reference, not copied, so rows show whatever the passed list
 * holds when they are bound. A tap passes the row's data and its current adapter position to the
 * listener, which the dialog sets after construction.
 */
package com.privezo.library.actionsheet;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privezo.library.R;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ActionSheetHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ActionSheetData> mData;
    private OnClickItemListener mOnClickItemListener;

    public ActionSheetAdapter(Activity activity, List<ActionSheetData> list) {
        mLayoutInflater = activity.getLayoutInflater();
        mData = list;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    @NonNull
    @Override
    public ActionSheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActionSheetHolder(mLayoutInflater.inflate(R.layout.wd_dialog_item_action_sheet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActionSheetHolder holder, int position) {
        // Uses the holder's adapter position instead of position; for a row being bound, the two
        // give the same index.
        holder.bindData(mData.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ActionSheetHolder extends RecyclerView.ViewHolder {

        TextView mTvContent;

        ActionSheetHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        void bindData(final ActionSheetData data) {
            mTvContent.setText(data.getText());
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored. The position is read at tap time, so
                    // it reflects the row's current place in the adapter.
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.clickItem(data, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnClickItemListener {
        void clickItem(ActionSheetData data, int position);
    }

}
