/*
 * Holds one image's width, height and URL, which Simple XML maps from an IM_ChatImage element
 * along with whatever BaseEntity maps.
 */
package com.torletec.b.app.entity.account;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "IM_ChatImage", strict = false)
public class IMChatImage extends BaseEntity {
  /**
   * Height and Width stay 0 when their elements are missing, so a missing size looks the same as a
   * zero one.
   */
  @Element(required = false)
  private int Height;
  @Element(required = false)
  private int Width;
  @Element(required = false)
  private String Url;

  public int getHeight() {
    return Height;
  }

  public void setHeight(int height) {
    Height = height;
  }

  public int getWidth() {
    return Width;
  }

  public void setWidth(int width) {
    Width = width;
  }

  public String getUrl() {
    return Url;
  }

  public void setUrl(String url) {
    Url = url;
  }
}
