/*
 * Shows the device's phone contacts in a list grouped by first letter and returns the one the user
 * picks to the caller. Once READ_CONTACTS is granted, setupViews wires the adapter, the side index
 * bar and the item click handler. loadContacts then reads name and number pairs, and sortContacts
 * gives each a first letter, sorts the list, builds the group-header map and hands the list to the
 * adapter. A pick made either in the list or in SearchLinksActivity ends the activity with
 * RESULT_OK and the bean under beanExtraKey. A refused permission or a failed query shows the
 * empty view and a dialog that leads to the app settings.
 */
package com.telvovan.component.contacts.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.component.contacts.AddressToolBarConfig
import com.telvovan.component.contacts.R
import com.telvovan.component.contacts.adapter.ContractsRvAdapter
import com.telvovan.component.contacts.model.ContractsBean
import com.telvovan.component.contacts.util.ChineseCharToEnUtil
import com.telvovan.component.contacts.util.NamePinyinComparatorUtil
import com.telvovan.component.contacts.util.WeakDataHolder
import com.telvovan.component.contacts.wedght.DividerItemDecoration
import com.telvovan.component.contacts.wedght.FloatingBarItemDecoration
import com.telvovan.component.contacts.wedght.WaveSideBar

import kotlinx.android.synthetic.main.contracts_activity_contracts.*

import java.io.Serializable
import java.util.Collections

class ContractsActivity : AppCompatActivity() {

    /**
     * Created only after permission is granted, so any handler that can run before that must check
     * isInitialized, as the search click does.
     */
    private lateinit var adapter: ContractsRvAdapter

    private lateinit var permissions: RxPermissions
    /**
     * Sorted in place by sortContacts; the positions stored in headLetterMap refer to this order.
     */
    private var contacts: ArrayList<ContractsBean> = arrayListOf()
    /**
     * Maps a list position to the letter of the group that starts there; LinkedHashMap keeps
     * positions in the ascending order they are inserted.
     */
    private lateinit var headLetterMap: LinkedHashMap<Int, String>

    private lateinit var inflater: LayoutInflater
    /**
     * 0 means the caller passed no background, so the default one is kept.
     */
    private var emptyBackgroundRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contracts_activity_contracts)
        toolbar.setNavigationOnClickListener { finish() }
        emptyBackgroundRes = intent.getIntExtra(emptyResourceIdKey, 0)
        if (emptyBackgroundRes != 0) {
            tv_empty_retry.setBackgroundResource(emptyBackgroundRes)
        }
        permissions = RxPermissions(this)
        // Each retry tap requests again, and a grant runs setupViews anew, which replaces the
        // adapter and reloads the contacts.
        requestContactsPermission()
        tv_empty_retry.setOnClickListener {
            requestContactsPermission()
        }
        tv_search.setOnClickListener {
            // Before a grant there is no adapter, so the tap does nothing.
            if (!::adapter.isInitialized) return@setOnClickListener
            // Copies the list so the search screen gets its own ArrayList rather than the
            // adapter's list.
            val data = arrayListOf<ContractsBean>().apply {
                adapter.dataList.forEach {
                    add(it)
                }
            }
            // Handed over through the holder under "wd_contract" instead of as an Intent extra;
            // the search screen is expected to read it with that key.
            WeakDataHolder.getInstance().put("wd_contract", data)
            val intent2 = Intent(this@ContractsActivity, SearchLinksActivity::class.java)
            // The pick comes back in onActivityResult under this request code.
            startActivityForResult(intent2, requestCode)
        }
        applyToolBarConfig()
    }

    // -10086 marks a toolbar option that was not configured
    private fun applyToolBarConfig() {
        if (AddressToolBarConfig.toolbarTitleColor != -10086) {
            toolbar.setNavigationIcon(AddressToolBarConfig.toolbarTitleColor)
        }
        if (AddressToolBarConfig.toolbarTextColor != -10086) {
            tvTitleName.setTextColor(resources.getColor(AddressToolBarConfig.toolbarTextColor))
        }
        if (AddressToolBarConfig.toolbarBackgroundColor != -10086) {
            toolbar.setBackgroundColor(resources.getColor(AddressToolBarConfig.toolbarBackgroundColor))
        }
    }

    fun requestContactsPermission() {
        permissions
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe { granted ->
                    if (granted!!) {
                        setupViews()
                    } else {
                        showPermissionDeniedDialog()
                    }
                }
    }

    private fun setupViews() {
        adapter = ContractsRvAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        inflater = LayoutInflater.from(this)
        waveSideBar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onIndexSelected(index: String) {
                // Scans linearly for the first contact whose letter equals the touched index. For
                // example, touching "C" with contacts A, B, C1, C2 scrolls to position 2, with its
                // top flush against the list top. If nothing matches, nothing scrolls and the hint
                // stays hidden.
                var i = 0
                val size = adapter.dataList.size
                while (i < size) {
                    val model = contacts[i]
                    if (model.firstLetter.equals(index)) {
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        tv_sidebar_hint.text = index
                        tv_sidebar_hint.visibility = View.VISIBLE
                        break
                    }
                    i++
                }
            }

            override fun onSelectionEnd(s: String?) {
                tv_sidebar_hint.visibility = View.GONE
            }
        })
        adapter.setOnItemClickListener(object : ContractsRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = Intent()
                // The position comes from the adapter, so the bean is taken from the same sorted
                // list that is on screen.
                data.putExtra(beanExtraKey, adapter.dataList[position] as Serializable)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })
        contacts = loadContacts()
        sortContacts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick from the search screen ends this activity; a cancel there returns
        // the user to the list.
        if (requestCode == Companion.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The search screen returns the bean under "mobile"; it is re-sent under beanExtraKey
            // so callers read one key either way.
            val contractsBean = data.getSerializableExtra("mobile") as ContractsBean?
            val data2 = Intent()
            data2.putExtra(beanExtraKey, contractsBean)
            setResult(Activity.RESULT_OK, data2)
            finish()
        }
    }

    private fun sortContacts() {
        var i = 0
        val size = contacts.size
        while (i < size) {
            val model = contacts[i]
            // The letter has to be set before grouping, because buildHeadLetterMap and the side
            // bar both work from firstLetter.
            model.firstLetter = ChineseCharToEnUtil.getInstance().getFirstLetter(model.name)
            i++
        }

        Collections.sort(contacts, NamePinyinComparatorUtil())
        // Must run after the sort, because group starts are found by comparing each contact with
        // its neighbour.
        headLetterMap = buildHeadLetterMap()

        recyclerView.addItemDecoration(FloatingBarItemDecoration(this, headLetterMap))
        recyclerView.addItemDecoration(DividerItemDecoration(this, 1))
        waveSideBar.setIndexItems(headLetterMap)
        adapter.setDataList(contacts)
        // An empty contact list hides the list and the side bar and shows the retry view.
        updateEmptyState()
    }

    private fun updateEmptyState() {
        if (contacts.size == 0) {
            recyclerView.visibility = View.GONE
            waveSideBar.visibility = View.GONE
            tv_empty_retry.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            waveSideBar.visibility = View.VISIBLE
            tv_empty_retry.visibility = View.GONE
        }

    }

    private fun buildHeadLetterMap(): LinkedHashMap<Int, String> {
        val headLetterMap = LinkedHashMap<Int, String>()
        headLetterMap.clear()

        when (contacts.size) {
            0 -> {
            }
            else -> {
                // Position 0 always starts a group, and each later i whose letter differs from
                // that of i-1, ignoring case, starts a new one. For example, letters A, A, B, D
                // give {0=A, 2=B, 3=D}. An empty list gives an empty map.
                headLetterMap[0] = contacts[0].firstLetter
                var i = 1
                val imax = contacts.size

                while (i < imax) {
                    val nextLetter = contacts[i - 1].firstLetter
                    val curLetter = contacts[i].firstLetter

                    if (!nextLetter.equals(curLetter, ignoreCase = true)) {
                        headLetterMap[i] = contacts[i].firstLetter
                    }
                    i++
                }
            }
        }
        return headLetterMap
    }

    private fun loadContacts(): ArrayList<ContractsBean> {
        val PROJECTION = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
        val contacts = arrayListOf<ContractsBean>()
        // Queries phone rows, so a contact with two numbers yields two entries.
        val cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null)
        // A null cursor is handled the same way as a refused permission.
        if (cursor == null) {
            showPermissionDeniedDialog()
        } else {
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // Rows that lack a name or a number are skipped.
                if (null == name || null == phoneNumber) {
                    continue
                }
                val model = ContractsBean()
                model.name = name
                model.phone = phoneNumber
                contacts.add(model)
            }
            cursor.close()
        }
        return contacts
    }

    private fun showPermissionDeniedDialog() {
        // Shows the empty view first so the screen behind the dialog is not blank.
        updateEmptyState()
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请检查是否开启联系人权限")
                .setPositiveButton("去设置") { dialog, _ ->
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    val uri = Uri.parse("package:$packageName")
                    intent.data = uri
                    startActivity(intent)
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                    // Cancelling leaves the activity without setting a result.
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    companion object {
        /**
         * Extra keys shared with callers: emptyResourceIdKey carries the retry background and
         * beanExtraKey the chosen contact.
         */
        val emptyResourceIdKey = "emptyResourceId"
        val beanExtraKey = "contractsBean"
        val requestCode = 10009
    }
}
