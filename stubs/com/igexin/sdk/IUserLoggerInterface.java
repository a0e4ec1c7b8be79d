// Stand-in for the Getui push SDK (com.igexin.sdk): not served by any registry (vendor SDK).
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String content);
}
