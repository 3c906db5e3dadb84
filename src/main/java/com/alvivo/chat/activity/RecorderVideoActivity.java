/*
 * Empty activity that extends ChatBaseActivity and adds no members.
 */
package com.alvivo.chat.activity;

public class RecorderVideoActivity extends ChatBaseActivity {
}
