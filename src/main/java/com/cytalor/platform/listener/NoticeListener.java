/*
 * Single callback that receives a notice as an integer status code.
 */
package com.cytalor.platform.listener;

public interface NoticeListener {

	void noticeResult(int status);
}
