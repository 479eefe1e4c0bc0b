package com.aldezo.communityclient.activity;

/**
 * The page a WebFirstActivity page links to (extra "url", a full address or one under Api.URL):
 * the same web screen, with the same login cookie, JavaScript bridge and back handling. A link
 * it returns in turn opens one more WebSecondActivity.
 */
public class WebSecondActivity extends WebFirstActivity {
}
