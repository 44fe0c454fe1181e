/*
 * One row type of a list: its layout id, which items it claims, and how it binds them.
 */
package com.telvovan.component.contacts.wedght.listview.base;

import com.telvovan.component.contacts.wedght.listview.ViewHolder;

public interface ItemViewDelegate<T> {
   int getItemViewLayoutId();

   boolean isForViewType(T item, int position);

   void convert(ViewHolder holder, T item, int position);
}
