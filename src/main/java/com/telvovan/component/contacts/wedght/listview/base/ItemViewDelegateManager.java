/*
 * Holds row-type delegates keyed by the order they were added, and dispatches to them.
 * getItemViewType and getItemViewDelegate pick a delegate for an item, and convert binds the item
 * with one. Each lookup asks the delegates' isForViewType in turn, and an item that no delegate
 * claims throws IllegalArgumentException.
 */
package com.telvovan.component.contacts.wedght.listview.base;

import android.support.v4.util.SparseArrayCompat;

import com.telvovan.component.contacts.wedght.listview.ViewHolder;

public class ItemViewDelegateManager<T> {
   /**
    * Keys are 0, 1, 2… in the order delegates are added, so a delegate's view type is its
    * insertion index.
    */
   SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

   public int getItemViewTypeCount() {
      return this.delegates.size();
   }

   /**
    * A null delegate is ignored and takes no key, so adding A, null, B gives A type 0 and B type
    * 1.
    */
   public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
      int viewType = this.delegates.size();
      if (delegate != null) {
         this.delegates.put(viewType, delegate);
         ++viewType;
      }

      return this;
   }

   public int getItemViewType(T item, int position) {
      // Scans from the last added delegate back, so when two delegates both claim an item, the
      // later one's key wins.
      for(int i = this.delegates.size() - 1; i >= 0; --i) {
         ItemViewDelegate<T> delegate = this.delegates.valueAt(i);
         if (delegate.isForViewType(item, position)) {
            return this.delegates.keyAt(i);
         }
      }

      throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
   }

   public void convert(ViewHolder holder, T item, int position) {
      int count = this.delegates.size();

      // This scans from the first added delegate forward and binds with the first match.
      for(int i = 0; i < count; ++i) {
         ItemViewDelegate<T> delegate = this.delegates.valueAt(i);
         if (delegate.isForViewType(item, position)) {
            delegate.convert(holder, item, position);
            return;
         }
      }

      throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
   }

   public ItemViewDelegate getItemViewDelegate(T item, int position) {
      for(int i = this.delegates.size() - 1; i >= 0; --i) {
         ItemViewDelegate<T> delegate = this.delegates.valueAt(i);
         if (delegate.isForViewType(item, position)) {
            return delegate;
         }
      }

      throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
   }
}
