/*
 * Lets the user search a contact list and pick one entry to hand back to the calling screen.
 * onCreate binds the views and styles the toolbar from AddressToolBarConfig. initDataAndListeners
 * then loads the full list from WeakDataHolder under "wd_contract". Each text change refills
 * contracts2 from contracts and rebuilds the adapter through freshData. A tap checks that row's
 * phone and, if its length fits, returns the ContractsBean as the result and closes the screen;
 * because the filter, the adapter and the click handler all share contracts2, a row position
 * indexes straight into it.
 */
package com.telvovan.component.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.component.contacts.AddressToolBarConfig;
import com.telvovan.component.contacts.R;
import com.telvovan.component.contacts.adapter.SearchLinksAdapter;
import com.telvovan.component.contacts.model.ContractsBean;
import com.telvovan.component.contacts.util.WeakDataHolder;

import java.util.ArrayList;

public class SearchLinksActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private SearchLinksAdapter adapter;
    private ListView mListView;
    private TextView finish;
    private TextView zuijia;
    private EditText et_search;
    /**
     * Full contact list, replaced by the WeakDataHolder value in initDataAndListeners, so this
     * empty list only lasts until then.
     */
    private ArrayList<ContractsBean> contracts = new ArrayList<>();
    /**
     * Current matches shown in the list; the same list object is handed to every adapter built in
     * freshData.
     */
    private ArrayList<ContractsBean> contracts2 = new ArrayList<>();
    private Toolbar toolbar;
    private TextView tvTitleName;

    /**
     * Applies only those AddressToolBarConfig values that differ from -10086; any left at -10086
     * keep the layout's own styling.
     */
    private void processToolBar() {
        if (AddressToolBarConfig.toolbarTitleColor != -10086) {
            toolbar.setNavigationIcon(AddressToolBarConfig.toolbarTitleColor);
        }
        if (AddressToolBarConfig.toolbarTextColor != -10086) {
            tvTitleName.setTextColor(getResources().getColor(AddressToolBarConfig.toolbarTextColor));
        }
        if (AddressToolBarConfig.toolbarBackgroundColor != -10086) {
            toolbar.setBackgroundColor(getResources().getColor(AddressToolBarConfig.toolbarBackgroundColor));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_activity_search_links);
        mListView = (ListView) findViewById(R.id.lv_links);
        finish = (TextView) findViewById(R.id.tv_finish);
        zuijia = (TextView) findViewById(R.id.tv_zuijia);
        et_search = (EditText) findViewById(R.id.et_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitleName = (TextView) findViewById(R.id.tvTitleName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after toolbar and tvTitleName are looked up, since it writes to both.
        processToolBar();

        initDataAndListeners();
    }

    /**
     * Builds a new adapter over contracts2 on each call instead of notifying the old one, so the
     * rows always reflect contracts2 at that moment.
     */
    private void freshData() {
        this.adapter = new SearchLinksAdapter(this, R.layout.contract_item_list_phone,this.contracts2);
        this.mListView.setAdapter(adapter);
    }

    protected void initDataAndListeners() {
        // The holder keeps only a weak reference, so the key must have been put before this screen
        // opens and the list must still be held elsewhere, or this comes back null.
        this.contracts = (ArrayList<ContractsBean>) WeakDataHolder.getInstance().get("wd_contract");
        this.finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchLinksActivity.this.finish();
            }
        });
        this.mListView.setOnItemClickListener(this);

        this.et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: matches are cleared and zuijia is hidden.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    zuijia.setVisibility(View.GONE);
                    SearchLinksActivity.this.contracts2.clear();
                    SearchLinksActivity.this.freshData();
                } else {
                    SearchLinksActivity.this.contracts2.clear();
                    zuijia.setVisibility(View.VISIBLE);
                    // The trimmed query is matched as a substring of the phone with spaces
                    // removed, or else of the name; the else-if stops a contact that matches both
                    // from being added twice. E.g. query "1380" matches phone "138 0000 1111",
                    // because the spaces are stripped before the check.
                    for (ContractsBean contract : SearchLinksActivity.this.contracts) {
                        if (contract.getPhone().replaceAll(" ", "").contains(et_search.getText().toString().trim())) {
                            SearchLinksActivity.this.contracts2.add(contract);
                        } else if (contract.getName().contains(et_search.getText().toString().trim())) {
                            SearchLinksActivity.this.contracts2.add(contract);
                        }
                    }
                    SearchLinksActivity.this.freshData();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Strips '+', '-' and spaces, then drops a leading 86 so only the local digits are
        // length-checked; e.g. "+86 138-0000-1111" becomes "8613800001111", then "13800001111",
        // length 11, which passes.
        String phone = contracts2.get(position).getPhone().replaceAll("\\+", "").replace("-", "").replaceAll(" ", "");
        if (phone.startsWith("+86")) {
            phone = phone.substring(3, phone.length()).replace(" ", "");
        }
        if (phone.startsWith("86")) {
            phone = phone.substring(2, phone.length()).replace(" ", "");
        }
        // Numbers shorter than 7 or longer than 15 digits after cleanup show a format-error toast
        // and leave the screen open.
        if (phone.length() < 7 || phone.length() > 15) {
            Toast.makeText(this, "手机号格式有误，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // The returned bean keeps its original phone text; the cleaned string above serves only
        // for the check.
        ContractsBean cb = contracts2.get(position);
        Intent intent = new Intent();
        intent.putExtra("mobile", cb);
        // -1 is Activity.RESULT_OK; the caller reads the bean from the "mobile" extra.
        setResult(-1, intent);
        finish();
    }


}
