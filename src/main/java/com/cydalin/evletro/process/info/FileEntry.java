/*
 * Wraps a file with an optional thumbnail bitmap and two independent flags, checked and selected,
 * each false until set.
 */
package com.cydalin.evletro.process.info;

import android.graphics.Bitmap;

import java.io.File;

public class FileEntry {
  private File file;
  private Bitmap thumbnail;
  /**
   * This flag is kept apart from selected, and setting one never changes the other.
   */
  private boolean checked;
  private boolean selected;

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public Bitmap getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }
  
  public boolean isSelected(){
    return selected;
  }
  
  public void setSelected(boolean selected){
    this.selected = selected;
  }

}
