/*
 * Displays a dialog with a close icon and a vertical list of GPS location records. The caller
 * hands in the list through setDatas, onCreate restores it from saved state, and
 * onSaveInstanceState writes it back. onViewCreated builds the adapter from whatever the field
 * holds at that moment. onCreateView styles the window before inflating the layout.
 */
package com.renrorex.dingding.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.adapter.DDCarRecordListAdapter;
import com.telvovan.commonlib.utils.UiUtils;
import com.telvovan.libcore.model.DDGpsLocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of DDGpsLocationBean records. setDatas must be called before the view is created,
 * because the adapter is built once from the field. The list is saved with the fragment's state,
 * so a dialog recreated after a rotation shows it again.
 */
public class CarHistoryDialog extends DialogFragment {
    private ImageView iv_close;
    private RecyclerView rv;
    private List<DDGpsLocationBean> datas;
    private DDCarRecordListAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list under the same "datas" key that onSaveInstanceState writes. On a
            // first creation the bundle is null, so the field keeps any value already given
            // through setDatas.
            datas = (List<DDGpsLocationBean>) savedInstanceState.getSerializable("datas");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies into an ArrayList because putSerializable needs a Serializable, and a value typed
        // only as List is not guaranteed to be one.
        outState.putSerializable("datas", new ArrayList<>(datas));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initWindowStyle();
        initVariable();

        // With a null parent, the layout root's own layout parameters from the XML are not
        // applied.
        return inflater.inflate(R.layout.dd_dialog_car_history,null);
    }

    private void initWindowStyle() {
        Window window = getDialog().getWindow();
        // requestFeature has to run before the window's content is set. DialogFragment sets that
        // content only after onCreateView returns, so this call must stay ahead of the inflate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pads the decor view by 30 dp on the left and right, so the dialog keeps a margin from
        // both screen edges.
        window.getDecorView().setPadding(UiUtils.dipToPx(getActivity(), 30), 0, UiUtils.dipToPx(getActivity(), 30), 0);
        getDialog().setCanceledOnTouchOutside(true);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        // A view recreated later builds a fresh adapter here from the field's current list.
        adapter = new DDCarRecordListAdapter(datas);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initVariable() {

    }

    public List<DDGpsLocationBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DDGpsLocationBean> datas) {
        this.datas = datas;
    }
}
