/*
 * Keeps back-navigation history: a current item plus a stack of earlier ones. Setting a new item
 * pushes the old one, and going back pops it. The whole history can be written to a Parcel and
 * rebuilt from it.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Stack;

public class StructureBackHandler implements Parcelable {
	private Stack<BackStackItem> backStack = new Stack<>();
	private BackStackItem currentItem;

	public StructureBackHandler() {
	}

	/**
	 * A null current item is never pushed, so the first item set leaves the stack empty.
	 */
	public void setCurrentItem(BackStackItem currentItem) {
		if(this.currentItem != null) {
			backStack.push(this.currentItem);
		}
		this.currentItem = currentItem;
	}

	public BackStackItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * When the stack is empty, this returns null and leaves the current item as it is.
	 */
	public BackStackItem getPreviousItem() {
		if(backStack.empty()) {
			return null;
		}
		currentItem =  backStack.pop();
		return currentItem;
	}

	/**
	 * Empties only the history; the current item is kept.
	 */
	public void clear() {
		backStack.clear();
	}

	protected StructureBackHandler(Parcel in) {
		// Reads in the order writeToParcel writes: the current item first, then the stack.
		currentItem = in.readParcelable(BackStackItem.class.getClassLoader());
    // the parcel returns a plain Parcelable[], so the items are copied into a typed array
    Parcelable[] array = in.readParcelableArray(BackStackItem.class.getClassLoader());
    if(array.length == 0){
      return;
    }
    // Stack.toArray lists items from the bottom up, and addAll adds them in that order, so the top
    // of the stack is the same after restoring.
    backStack.addAll(Arrays.asList(Arrays.copyOf(array, array.length, BackStackItem[].class)));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(currentItem, 0);
    BackStackItem[] array = new BackStackItem[backStack.size()];
    backStack.toArray(array);
    dest.writeParcelableArray(array,0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<StructureBackHandler> CREATOR = new Creator<StructureBackHandler>() {
		@Override
		public StructureBackHandler createFromParcel(Parcel in) {
			return new StructureBackHandler(in);
		}

		@Override
		public StructureBackHandler[] newArray(int size) {
			return new StructureBackHandler[size];
		}
	};
}
