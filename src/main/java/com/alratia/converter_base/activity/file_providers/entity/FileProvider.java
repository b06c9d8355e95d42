package com.alratia.converter_base.activity.file_providers.entity;

/**
 * One storage service on the provider screen: its FileManager service id, icon and label.
 */
public class FileProvider {
    private final int serviceId;
    private final int iconRes;
    private final int labelRes;

    public FileProvider(int serviceId, int iconRes, int labelRes) {
        this.serviceId = serviceId;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
