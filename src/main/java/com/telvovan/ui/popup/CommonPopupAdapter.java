/*
 * Binds a list of popup entries to rows that each show a text label and an optional icon for a
 * popup menu. Each row's text colour depends on two things: whether the entry is enabled, and a
 * dark-mode flag the owner sets before binding. The icon comes from a resource id, a network URL
 * loaded through Glide, or an inline Base64 image. Taps reach the single registered listener as
 * adapter positions, and only for enabled entries.
 */
package com.telvovan.ui.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvovan.library.R;

import java.util.List;

/**
 * 描述：Popup Adapter
 */

public class CommonPopupAdapter extends RecyclerView.Adapter<CommonPopupAdapter.CommonPopupViewHolder> {
    private List<CommonPopupContent> mList;
    private CommonPopupItemClickListener mListener;
    /**
     * Read on every bind, so set it before the list is attached or rebind after changing it.
     */
    private boolean enableDarkModle = false;

    public CommonPopupAdapter(List<CommonPopupContent> list) {
        mList = list;
    }

    @Override
    public CommonPopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wd_ui_item_popup, parent, false);
        return new CommonPopupViewHolder(view);
    }

    public void setEnableDarkModle(boolean enableDarkModle) {
        this.enableDarkModle = enableDarkModle;
    }

    @Override
    public void onBindViewHolder(final CommonPopupViewHolder holder, int position) {
        final CommonPopupContent bean = mList.get(position);
        holder.text.setText(bean.getText());
        // Enabled entries get white text in dark mode and a dark text colour otherwise; disabled
        // entries get "#cccccc" in both modes.
        if(enableDarkModle){
            holder.text.setTextColor(Color.parseColor(bean.enable ? "#ffffff" : "#cccccc"));
        }else{
            holder.text.setTextColor(Color.parseColor(bean.enable ? "#17233D" : "#cccccc"));
        }

        // The icon is made visible first because recycled rows may have hidden it for an earlier
        // entry without an image.
        holder.image.setVisibility(View.VISIBLE);
        // A non-zero resource id takes priority over any image path.
        if (bean.getImgResId() != 0) {
            holder.image.setImageResource(bean.getImgResId());
        } else if (!TextUtils.isEmpty(bean.getImgPath())) {
            String filePath = bean.getImgPath();

            if (URLUtil.isNetworkUrl(filePath)) {
                Glide.with(holder.itemView.getContext()).load(bean.getImgPath()).into(holder.image);
            } else if (ifBASE64(filePath)) {
                Bitmap bitmap = base64ToBitmap(filePath);

                Glide.with(holder.itemView.getContext()).load(bitmap).into(holder.image);
            }
        } else {
            // Entries with neither a resource id nor a path collapse the icon so the text takes
            // its space.
            holder.image.setVisibility(View.GONE);
        }

        // Disabling the row view turns off its pressed feedback, but the click guard below still
        // checks the flag itself.
        holder.itemView.setEnabled(bean.enable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && bean.enable) {
                    // The holder's current adapter position is used, not the bound position, so
                    // the index stays correct after items move.
                    mListener.clickItem(holder.getAdapterPosition());
                }
            }
        });
        // The text view gets its own identical listener because it may consume the tap before the
        // row does.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && bean.enable) {
                    mListener.clickItem(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }


    /**
     * Caches the icon and label views once per inflated row so binding does not search the layout
     * again.
     */
    static class CommonPopupViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public CommonPopupViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_popup);
            text = (TextView) itemView.findViewById(R.id.tv_popup);
        }
    }

    public void setListener(CommonPopupItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 验证是否是base64
     */
    public static boolean ifBASE64(String str) {
        byte[] bytes;
        try {
            // Decoding throws for input that is not valid Base64, which is reported as false.
            bytes = Base64.decode(str, Base64.NO_WRAP);
        } catch (Exception e) {
            return false;
        }
        // The check only passes when re-encoding reproduces the input exactly. For example, "QQ=="
        // decodes to one byte and re-encodes to "QQ==", so it is true. A string that decodes but
        // carries line breaks or lacks padding re-encodes differently and is false.
        return Base64.encodeToString(bytes, Base64.NO_WRAP).equals(str);
    }

    public static Bitmap base64ToBitmap(String string) {
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }
}
