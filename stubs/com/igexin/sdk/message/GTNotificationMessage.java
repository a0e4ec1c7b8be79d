// Stand-in for the Getui push SDK (com.igexin.sdk): not served by any registry (vendor SDK).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
