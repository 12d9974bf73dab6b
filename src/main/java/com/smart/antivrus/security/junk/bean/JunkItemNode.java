package com.smart.antivrus.security.junk.bean;

public class JunkItemNode {
}
