// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
// One button of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
}
