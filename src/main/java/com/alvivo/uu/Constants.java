/*
 * Holds app-wide string constants: help and rule page addresses, intent action names used to
 * broadcast message, notice, login and logout events, message attribute keys for calls and robot
 * message type, and keys for special list entries.
 */
package com.alvivo.uu;

public class Constants {
  public static final String TREATY_URL = "http://www.sportshop.example/UserAgreement.html";
  public static final String PAY_HELP_URL = "http://www.sportshop.example/PayHelp.html";
  public static final String ABOUT_COACH_GRADE = "http://www.sportshop.example/grade.html";
  public static final String ABOUT_COACH_APPROVE = "http://www.sportshop.example/approve.html";

    /** U规则URL */
    public static final String U_RULE_URL = "http://www.sportshop.example/UU.html";

    /**
     * Intent actions are namespaced under one package prefix, so receivers must match these exact
     * strings.
     */
    public static final String INTENT_ACTION_MESSAGE = "com.huiyou.uu.action.MESSAGE";
    public static final String INTENT_ACTION_NOTICE = "com.huiyou.uu.action.NOTICE";
    public static final String INTENT_ACTION_LOGIN = "com.huiyou.uu.action.LOGIN";
    public static final String INTENT_ACTION_LOGOUT = "com.huiyou.uu.action.LOGOUT";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**
     * These item keys act as fixed usernames for group, chat room, robot and new-friend entries.
     */
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String ACCOUNT_REMOVED = "account_removed";
    // new friends
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
