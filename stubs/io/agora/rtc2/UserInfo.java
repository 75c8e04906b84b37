// Stand-in for io.agora.rtc2.UserInfo (Agora RTC SDK, AAR-only): a user's uid and account.
package io.agora.rtc2;

public class UserInfo {
    public int uid;
    public String userAccount;
}
