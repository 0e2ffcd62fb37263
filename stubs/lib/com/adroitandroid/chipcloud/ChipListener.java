// Stand-in for the ChipCloud library (com.adroitandroid.chipcloud), which no registry serves:
// the listener a ChipCloud tells of selections.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
