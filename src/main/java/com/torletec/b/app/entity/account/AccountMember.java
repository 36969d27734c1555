package com.torletec.b.app.entity.account;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员信息. Element names come from the field names as written.
 */
@Root(name = "Account_Member", strict = false)
public class AccountMember extends BaseEntity {
  @Element(required = false) private String Nick;
  /**
   * 1 is male, 2 female; 0 when the element is absent.
   */
  @Element(required = false) private int Sex;
  @Element(required = false) private String QQ;
  /**
   * Avatar path, absolute or relative to the API base url.
   */
  @Element(required = false) private String Image;

  public String getNick() {
    return Nick;
  }

  public void setNick(String nick) {
    Nick = nick;
  }

  public int getSex() {
    return Sex;
  }

  public void setSex(int sex) {
    Sex = sex;
  }

  public String getQQ() {
    return QQ;
  }

  public void setQQ(String QQ) {
    this.QQ = QQ;
  }

  public String getImage() {
    return Image;
  }

  public void setImage(String image) {
    Image = image;
  }
}
