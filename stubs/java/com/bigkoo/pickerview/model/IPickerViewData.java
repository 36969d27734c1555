// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview.model), not the
// library: written from the app's calls.
package com.bigkoo.pickerview.model;

/**
 * An option that supplies its own text for the picker.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
