/*
 * Empty subclass; all its behaviour comes from BaseFragmentActivity.
 */
package com.sylalin.app.ui;

public class BaseActivity extends BaseFragmentActivity 
{
	
}
