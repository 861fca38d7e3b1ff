/*
 * Names each app file by a location relative to its storage directory; a true flag marks the
 * location as a format pattern that FileManager fills from its arguments. PICTURE builds on
 * PICTURES_DIR, giving pictures/%s.
 */
package de.raldeza.ecatalog.data;

public enum FileType {


    HOME("home.xml", false),
    ROOT("root.xml", false),
    FEED("feed.json", false),
    PROJECT_SUMMARY("projects_%1$s.json", true),
    PROJECTS("projects.json", false),
    CSV("%1$s.csv", true),
    PICTURES_DIR("pictures", false),
    PICTURE(PICTURES_DIR.getFileLocation() + "/%s", true),
    RECIPE("recipe.json", false),
    ABOUT("about.json", false);

    private String fileLocation;
    private boolean hasParams;

    FileType(String fileLoc, boolean params) {
        this.fileLocation = fileLoc;
        this.hasParams = params;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public boolean hasParams() {
        return hasParams;
    }
}
