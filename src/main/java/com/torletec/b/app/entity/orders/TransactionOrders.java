/*
 * Maps one order record to and from XML with the Simple XML framework. The class-level annotation
 * names the root element Transaction_Orders, and each annotated field is bound to a child element
 * of the same name. The accessors are plain reads and writes with no checks and no derived values,
 * so whatever is deserialized is handed on unchanged. No field is computed from or kept in step
 * with another in this class. Nested line items are held as a single ArrayOfOrderItems value
 * rather than as fields here.
 */
package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false the deserializer skips child elements that have no matching field, so extra
 * elements in incoming XML do not cause a failure; in strict mode any unmapped element would be an
 * error.
 */
@Root(name = "Transaction_Orders", strict = false)
public class TransactionOrders extends BaseEntity {

    @Element(required = false)
    private String OrderID;

    /**
     * For int fields a missing element leaves 0, so an OrderType that was never sent cannot be
     * told apart from one sent as 0.
     */
    @Element(required = false)
    private int OrderType;

    @Element(required = false)
    private String MemberID;

    @Element(required = false)
    private String Account;

    /**
     * AppID is a primitive, so it is always present on output, written as 0 when never set.
     */
    @Element(required = false)
    private int AppID;

    @Element(required = false)
    private String Province;

    @Element(required = false)
    private String City;

    @Element(required = false)
    private String ParentID;

    @Element(required = false)
    private String ParentName;

    /**
     * Quantity and ShortStock are separate int elements; nothing here checks one against the other
     * or against the OrderItems contents.
     */
    @Element(required = false)
    private int Quantity;

    @Element(required = false)
    private int ShortStock;

    /**
     * Amount and the other money fields are doubles that default to 0.0 when their element is
     * absent.
     */
    @Element(required = false)
    private double Amount;

    @Element(required = false)
    private double RefundAmount;

    @Element(required = false)
    private double Weight;

    @Element(required = false)
    private double Freight;

    /**
     * A missing UseCoupon element leaves false, so false can mean either sent as false or not sent
     * at all; CouponID and CouponAmount are not checked against it.
     */
    @Element(required = false)
    private boolean UseCoupon;

    @Element(required = false)
    private String CouponID;

    @Element(required = false)
    private double CouponAmount;

    @Element(required = false)
    private double Discount;

    /**
     * DueAmount is its own element; nothing in this class sums DueAmount1 to DueAmount3 into it or
     * keeps them consistent.
     */
    @Element(required = false)
    private double DueAmount;

    /**
     * DueAmount1, DueAmount2 and DueAmount3 are three independent elements, each read and written
     * on its own.
     */
    @Element(required = false)
    private double DueAmount1;

    @Element(required = false)
    private double DueAmount2;

    @Element(required = false)
    private double DueAmount3;

    @Element(required = false)
    private double DueRefundAmount;

    @Element(required = false)
    private double CostAmount;

    @Element(required = false)
    private String PartnerID;

    @Element(required = false)
    private double PartnerIncome;

    /**
     * PayType is held as a raw int; no set of allowed values is checked here, so any number in the
     * XML is accepted.
     */
    @Element(required = false)
    private int PayType;

    @Element(required = false)
    private String PayID;

    /**
     * PayID1 to PayID3 are separate elements from PayID, and this class does not link them to the
     * matching GatewayID, PayTime or DueAmount fields.
     */
    @Element(required = false)
    private String PayID1;

    @Element(required = false)
    private String PayID2;

    @Element(required = false)
    private String PayID3;

    /**
     * PayRatio is kept as the string text from the XML; no parsing into numbers happens in this
     * class.
     */
    @Element(required = false)
    private String PayRatio;

    /**
     * GatewayID and its numbered variants are plain strings stored as received.
     */
    @Element(required = false)
    private String GatewayID;

    @Element(required = false)
    private String GatewayID1;

    @Element(required = false)
    private String GatewayID2;

    @Element(required = false)
    private String GatewayID3;

    @Element(required = false)
    private String Receiver;

    @Element(required = false)
    private String Mobile;

    @Element(required = false)
    private String Location;

    @Element(required = false)
    private String Address;

    @Element(required = false)
    private String ExpressID;

    @Element(required = false)
    private String ExpressName;

    @Element(required = false)
    private String ExpressCode;

    /**
     * ActualFreight is a separate element from Freight; neither is derived from the other here.
     */
    @Element(required = false)
    private double ActualFreight;

    @Element(required = false)
    private String Logistics;

    @Element(required = false)
    private double Profit;

    /**
     * The accessors for this field are isReBuy and setReBuy, but the mapping is on the field
     * itself, so the element name stays IsReBuy whatever the methods are called.
     */
    @Element(required = false)
    private boolean IsReBuy;

    @Element(required = false)
    private boolean SplitStatus;

    /**
     * OrderStatus and PayStatus are int codes taken as given, with no range check; Status further
     * down is a separate string element.
     */
    @Element(required = false)
    private int OrderStatus;

    @Element(required = false)
    private int PayStatus;

    @Element(required = false)
    private String Remark;

    /**
     * As with IsReBuy, the accessors isDel and setDel do not change the element name, which comes
     * from the field and stays IsDel.
     */
    @Element(required = false)
    private boolean IsDel;

    /**
     * Every time field is a String holding the element text as received; no date parsing or format
     * check happens here, so ordering by these values compares text only.
     */
    @Element(required = false)
    private String OrderTime;

    @Element(required = false)
    private String ExpireTime;

    @Element(required = false)
    private String SubmitTime;

    @Element(required = false)
    private String CheckTime;

    /**
     * PayTime1 to PayTime3 are independent strings, not filled in from PayTime or from each other.
     */
    @Element(required = false)
    private String PayTime;

    @Element(required = false)
    private String PayTime1;

    @Element(required = false)
    private String PayTime2;

    @Element(required = false)
    private String PayTime3;

    @Element(required = false)
    private String ScheduleDeliveryTime;

    @Element(required = false)
    private String DeliveryTime;

    @Element(required = false)
    private String DeliveryID;

    @Element(required = false)
    private String ReceiveTime;

    @Element(required = false)
    private String RefundID;

    /**
     * RefundStatus is an int code with a default of 0 when the element is missing, alongside the
     * string RefundID and refund times.
     */
    @Element(required = false)
    private int RefundStatus;

    @Element(required = false)
    private String ScheduleRefundTime;

    @Element(required = false)
    private String RefundTime;

    @Element(required = false)
    private String SearchText;

    /**
     * The explicit name repeats the field name, so the mapping matches the default. The nested
     * element's content is deserialized into an ArrayOfOrderItems, and a missing element leaves
     * this field null.
     */
    @Element(name = "OrderItems", required = false)
    private ArrayOfOrderItems OrderItems;

    /**
     * Status is a String element, distinct from the int OrderStatus and PayStatus; a missing
     * element leaves it null.
     */
    @Element(required = false)
    private String Status;

    /**
     * Returns the stored value as is, which is null when the OrderID element was absent.
     */
    public String getOrderID() {
        return OrderID;
    }

    /**
     * No check is made on the argument; passing null clears the value, and a null optional element
     * is left out when serialized.
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * Returns 0 both when the element was absent and when it was sent as 0.
     */
    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int appID) {
        AppID = appID;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public int getShortStock() {
        return ShortStock;
    }

    public void setShortStock(int shortStock) {
        ShortStock = shortStock;
    }

    /**
     * Returns the amount exactly as parsed, with no rounding or currency handling.
     */
    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getRefundAmount() {
        return RefundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        RefundAmount = refundAmount;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

    public double getFreight() {
        return Freight;
    }

    public void setFreight(double freight) {
        Freight = freight;
    }

    /**
     * Named isUseCoupon, so bean tools that infer property names from accessors see the property
     * useCoupon.
     */
    public boolean isUseCoupon() {
        return UseCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        UseCoupon = useCoupon;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public double getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        CouponAmount = couponAmount;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    /**
     * Returns DueAmount alone; it is not combined with DueAmount1 to DueAmount3.
     */
    public double getDueAmount() {
        return DueAmount;
    }

    public void setDueAmount(double dueAmount) {
        DueAmount = dueAmount;
    }

    public double getDueAmount1() {
        return DueAmount1;
    }

    public void setDueAmount1(double dueAmount1) {
        DueAmount1 = dueAmount1;
    }

    public double getDueAmount2() {
        return DueAmount2;
    }

    public void setDueAmount2(double dueAmount2) {
        DueAmount2 = dueAmount2;
    }

    public double getDueAmount3() {
        return DueAmount3;
    }

    public void setDueAmount3(double dueAmount3) {
        DueAmount3 = dueAmount3;
    }

    public double getDueRefundAmount() {
        return DueRefundAmount;
    }

    public void setDueRefundAmount(double dueRefundAmount) {
        DueRefundAmount = dueRefundAmount;
    }

    public double getCostAmount() {
        return CostAmount;
    }

    public void setCostAmount(double costAmount) {
        CostAmount = costAmount;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public double getPartnerIncome() {
        return PartnerIncome;
    }

    public void setPartnerIncome(double partnerIncome) {
        PartnerIncome = partnerIncome;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getPayID() {
        return PayID;
    }

    public void setPayID(String payID) {
        PayID = payID;
    }

    public String getPayID1() {
        return PayID1;
    }

    public void setPayID1(String payID1) {
        PayID1 = payID1;
    }

    public String getPayID2() {
        return PayID2;
    }

    public void setPayID2(String payID2) {
        PayID2 = payID2;
    }

    public String getPayID3() {
        return PayID3;
    }

    public void setPayID3(String payID3) {
        PayID3 = payID3;
    }

    /**
     * Returns the raw PayRatio text, which callers must parse themselves if they need numbers.
     */
    public String getPayRatio() {
        return PayRatio;
    }

    public void setPayRatio(String payRatio) {
        PayRatio = payRatio;
    }

    public String getGatewayID() {
        return GatewayID;
    }

    public void setGatewayID(String gatewayID) {
        GatewayID = gatewayID;
    }

    public String getGatewayID1() {
        return GatewayID1;
    }

    public void setGatewayID1(String gatewayID1) {
        GatewayID1 = gatewayID1;
    }

    public String getGatewayID2() {
        return GatewayID2;
    }

    public void setGatewayID2(String gatewayID2) {
        GatewayID2 = gatewayID2;
    }

    public String getGatewayID3() {
        return GatewayID3;
    }

    public void setGatewayID3(String gatewayID3) {
        GatewayID3 = gatewayID3;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getExpressID() {
        return ExpressID;
    }

    public void setExpressID(String expressID) {
        ExpressID = expressID;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public String getExpressCode() {
        return ExpressCode;
    }

    public void setExpressCode(String expressCode) {
        ExpressCode = expressCode;
    }

    public double getActualFreight() {
        return ActualFreight;
    }

    public void setActualFreight(double actualFreight) {
        ActualFreight = actualFreight;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    public double getProfit() {
        return Profit;
    }

    public void setProfit(double profit) {
        Profit = profit;
    }

    /**
     * Because the method drops the Is prefix, bean introspection reports this property as reBuy
     * rather than IsReBuy.
     */
    public boolean isReBuy() {
        return IsReBuy;
    }

    /**
     * Writes IsReBuy directly; a value of false is still written to XML since the field is a
     * primitive.
     */
    public void setReBuy(boolean reBuy) {
        IsReBuy = reBuy;
    }

    public boolean isSplitStatus() {
        return SplitStatus;
    }

    public void setSplitStatus(boolean splitStatus) {
        SplitStatus = splitStatus;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Bean introspection reports this property as del; the XML element stays IsDel because the
     * mapping is on the field.
     */
    public boolean isDel() {
        return IsDel;
    }

    public void setDel(boolean del) {
        IsDel = del;
    }

    /**
     * Returns the time text unchanged; no time zone or format is applied here.
     */
    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayTime1() {
        return PayTime1;
    }

    public void setPayTime1(String payTime1) {
        PayTime1 = payTime1;
    }

    public String getPayTime2() {
        return PayTime2;
    }

    public void setPayTime2(String payTime2) {
        PayTime2 = payTime2;
    }

    public String getPayTime3() {
        return PayTime3;
    }

    public void setPayTime3(String payTime3) {
        PayTime3 = payTime3;
    }

    public String getScheduleDeliveryTime() {
        return ScheduleDeliveryTime;
    }

    public void setScheduleDeliveryTime(String scheduleDeliveryTime) {
        ScheduleDeliveryTime = scheduleDeliveryTime;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getDeliveryID() {
        return DeliveryID;
    }

    public void setDeliveryID(String deliveryID) {
        DeliveryID = deliveryID;
    }

    public String getReceiveTime() {
        return ReceiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        ReceiveTime = receiveTime;
    }

    public String getRefundID() {
        return RefundID;
    }

    public void setRefundID(String refundID) {
        RefundID = refundID;
    }

    public int getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        RefundStatus = refundStatus;
    }

    public String getScheduleRefundTime() {
        return ScheduleRefundTime;
    }

    public void setScheduleRefundTime(String scheduleRefundTime) {
        ScheduleRefundTime = scheduleRefundTime;
    }

    public String getRefundTime() {
        return RefundTime;
    }

    public void setRefundTime(String refundTime) {
        RefundTime = refundTime;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }

    /**
     * Returns the held reference itself, not a copy, so changes made through it affect this order;
     * null when the element was absent.
     */
    public ArrayOfOrderItems getOrderItems() {
        return OrderItems;
    }

    /**
     * Stores the given reference without copying; later changes to that object show up here and in
     * any XML written afterwards.
     */
    public void setOrderItems(ArrayOfOrderItems orderItems) {
        OrderItems = orderItems;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Sets the string Status only; OrderStatus and PayStatus are left as they are.
     */
    public void setStatus(String status) {
        Status = status;
    }
}
