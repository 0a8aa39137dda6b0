// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class AdvancedTextElem {
    private String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
