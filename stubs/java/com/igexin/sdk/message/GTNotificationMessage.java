// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String title;
    private String content;
    private String payload;
    private String url;
    private String intentUri;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIntentUri() { return intentUri; }
    public void setIntentUri(String intentUri) { this.intentUri = intentUri; }
}
