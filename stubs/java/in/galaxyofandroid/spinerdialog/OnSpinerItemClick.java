// Replacement for in.galaxyofandroid.spinerdialog.OnSpinerItemClick (SpinnerDialog, not served by any registry here).
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    /** position is the item's index in the list the SpinnerDialog was given. */
    void onClick(String item, int position);
}
