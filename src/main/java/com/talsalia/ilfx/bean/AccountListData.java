package com.talsalia.ilfx.bean;

/**
 * One FX_GETRBLIST ledger entry: the same record as yongjninfo. AccountListActivity names this
 * type for its list.
 */
public class AccountListData extends yongjninfo {
}
