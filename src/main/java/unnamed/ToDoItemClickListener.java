package unnamed;

import android.content.DialogInterface;

import com.sun.notepad.ToDoItemActivity;

public final class ToDoItemClickListener implements DialogInterface.OnClickListener {
  public final byte mode;

  public final ToDoItemActivity activity;

  public ToDoItemClickListener(ToDoItemActivity activity, byte mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int index) {
    switch (mode) {
      // Mode 0 calls clearTargetDate; every other mode value calls selectCategory.
      case 0:
        ToDoItemActivity.clearTargetDate(activity, dialog, index);
        break;
      default:
        ToDoItemActivity.selectCategory(activity, dialog, index);
    }
  }
}
