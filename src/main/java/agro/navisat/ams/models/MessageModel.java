package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one chat message from Chat/getChat. Chat_View also builds these itself for sent
 * and live messages.
 */
public class MessageModel {
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Text in "HH:mm:ss".
     */
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Sender and receiver are user ids; MessageAdapter compares the sender with the signed-in id.
     */
    @SerializedName("sender_id")
    @Expose
    private String sender;
    @SerializedName("receiver_id")
    @Expose
    private String receiver;
    @SerializedName("sender_name")
    @Expose
    private String senderName;
    @SerializedName("receiver_name")
    @Expose
    private String receiverName;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;

    /**
     * No args constructor for use in serialization
     */
    public MessageModel() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

}
