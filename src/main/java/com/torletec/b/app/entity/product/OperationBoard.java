/*
 * Carries one board's keyword, numeric ID, name, icon, picture, icon ratio and detail from an
 * Operation_Board element. It implements Serializable, and every field is a String, int or Double,
 * so an instance can go through Java serialization as it is.
 */
package com.torletec.b.app.entity.product;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This root omits strict = false, so it keeps the library's default strictness, unlike the Boards
 * wrapper.
 */
@Root(name = "Operation_Board")
public class OperationBoard implements Serializable {

    @Element(required = false)
    public
    String Keyword;
    /**
     * BoardID is a primitive int, so an absent BoardID reads 0.
     */
    @Element(required = false)
    public
    int BoardID;
    @Element(required = false)
    public
    String Name;
    @Element(required = false)
    public
    String BoardIcon;
    @Element(required = false)
    public
    String BoardPic;
    /**
     * BoardIconRatio is a boxed Double, so a missing element leaves it null, and unboxing that
     * null into a double throws NullPointerException.
     */
    @Element(required = false)
    public
    Double BoardIconRatio;
    @Element(required = false)
    public
    String Detail;

    public int getBoardID() {
        return BoardID;
    }

    public void setBoardID(int boardID) {
        BoardID = boardID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getBoardIcon() {
        return BoardIcon;
    }

    public void setBoardIcon(String boardIcon) {
        BoardIcon = boardIcon;
    }

    public Double getBoardIconRatio() {
        return BoardIconRatio;
    }

    public void setBoardIconRatio(Double boardIconRatio) {
        BoardIconRatio = boardIconRatio;
    }

    public String getBoardPic() {
        return BoardPic;
    }

    public void setBoardPic(String boardPic) {
        BoardPic = boardPic;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}
