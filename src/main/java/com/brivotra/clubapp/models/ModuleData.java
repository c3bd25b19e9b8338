package com.brivotra.clubapp.models;

/**
 * One module of the club server's module list, read with Gson. All values are kept as strings.
 */
public class ModuleData {
    private String ModuleId;
    private String ModuleName;
    private String IsActive;
    private String Image;

    public String getModuleId() {
        return ModuleId;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public String getIsActive() {
        return IsActive;
    }

    public String getImage() {
        return Image;
    }
}
