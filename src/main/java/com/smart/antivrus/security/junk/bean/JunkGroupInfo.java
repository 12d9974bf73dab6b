package com.smart.antivrus.security.junk.bean;

import java.util.List;

/**
 * A folder the user added to the scan, as stored in the jsonCustomfolders preference.
 */
public class JunkGroupInfo {
    public String desc;
    public String path;
    public boolean isDir;
    public boolean isAllFiletypes;
    public boolean isCustomtypes;
    public boolean isFilesonly;
    public boolean isFilesAndSubs;
    public boolean isFilesAndSubsAll;
    public List typesList;
}
