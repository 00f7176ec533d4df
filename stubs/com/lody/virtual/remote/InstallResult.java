// Stand-in for the virtual engine's InstallResult: the outcome of VirtualCore.installPackage.
package com.lody.virtual.remote;

public class InstallResult {

    public boolean isSuccess;
}
