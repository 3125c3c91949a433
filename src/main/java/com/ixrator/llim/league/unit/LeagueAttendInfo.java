package com.ixrator.llim.league.unit;

/**
 * 联盟号（alliance/page 的一行），字段同 LeagueInfo。flowid 为当前用户的关注记录，未关注时为空。
 */
public class LeagueAttendInfo extends LeagueInfo {
}
