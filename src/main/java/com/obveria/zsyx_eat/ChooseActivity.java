package com.obveria.zsyx_eat;

import com.obveria.peisong.application.O2oApplication;

/**
 * The account type choice that precedes the login screens; they close it once logged in.
 */
public class ChooseActivity extends CommonActivity<O2oApplication> {
}
