/*
 * Callback base with empty bodies, so subclasses override only the events they need: device and
 * container additions, removals by index, data changes, and the begin and end of named
 * transactions with a success flag.
 */
package com.tellafen.crypto;

public abstract class DeviceListener 
{
    public void onDeviceAdded() {}
    
    public void onDeviceRemoved(int index) {}
 
    public void onDeviceDataChanged(Device device) {}
   
    public void onContainerAdded(Device device) {}
    
    public void onContainerRemoved(Device device,int index) {}   
    
    public void onContainerDataChanged(Container container) {};
    
    public void onBeginTrans(Device device,String transName) {}
    
    public void onEndTrans(Device device,String transName,boolean succ) {}
}
