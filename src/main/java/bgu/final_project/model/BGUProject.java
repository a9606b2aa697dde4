/*
 * Holds the data of one final project. Most string fields start as empty text, so their getters
 * return "" rather than null until set; the semester starts at "A", the extension report type at
 * "0", and extension approval at null. The constructor is private, so objects come only from the
 * static factories: one makes a blank project, and two fill different subsets of fields from a
 * Parse row. The int and Integer setters store their argument with no check.
 */
package bgu.final_project.model;

import com.parse.ParseObject;

public class BGUProject {
    /**
     * Starts at "A" rather than "", so a project created without a semester reports "A".
     */
    private String _semester = "A";
    private String _projectNumber = "";
    private String _projectName = "";
    private String _projectNameHeb = "";
    private String _studentNames = "";
    private String _objectId = "";
    private String _advisers = "";
    private String _status = "";
    private String _updateDate = "";
    private String _abstractEng = "";
    private String _abstractHeb = "";
    private String _companyID = "";
    private String _keywords = "";
    /**
     * Three adviser slots and, further down, two student slots, each starting at 0 and set with no
     * range check.
     */
    private int _adviser1ID = 0;
    private int _adviser2ID = 0;
    private int _adviser3ID = 0;
    private String _extensionReportType = "0";
    /**
     * Boxed, so setExtensionWeeksNum(null) is stored as given and a later unboxing of the getter's
     * result throws NullPointerException.
     */
    private Integer _extensionWeeksNum = 0;
    private String _extensionReason = "";
    private String _extensionAdviserNotes = "";
    private String _extensionSubDate = "";
    /**
     * The only field that starts as null; unboxing getExtensionApproved() to an int before a value
     * is set throws NullPointerException.
     */
    private Integer _extensionApproved = null;
    private String _extensionStatus = "";
    private int _taken = 0;
    private int _student1ID = 0;
    private int _student2ID = 0;

    private BGUProject() {
    }

    public static BGUProject create() {
        return new BGUProject();
    }

    /**
     * Returns null for a null row. Otherwise it copies the project number, name and student names
     * plus the row's object id, and every other field keeps its default.
     */
    public static BGUProject create(ParseObject obj) {
        BGUProject project;

        if (obj == null)
            project = null;
        else {
            project = new BGUProject();
            project.setProjectNumber(obj.getString("ProjectNumber"));
            project.setProjectName(obj.getString("ProjectName"));
            project.setStudentNames(obj.getString("StudentNames"));
            // Uses the Parse object id of the row rather than a named column, so getObjectID later
            // identifies that row.
            project.setObjectID(obj.getObjectId());
            // A fixed text, not read from the row; the three adviser ids stay 0.
            project.setAdvisers("Advisor");
        }

        return project;
    }

    /**
     * Fills the fields an abstract update needs: project number, object id, update date and both
     * abstracts. Name and student names are not read, so they stay "", and a missing abstract
     * column leaves that abstract at "" because its setter skips null.
     */
    public static BGUProject createUpdateAbstract(ParseObject obj) {
        BGUProject project;

        if (obj == null)
            project = null;
        else {
            project = new BGUProject();
            project.setProjectNumber(obj.getString("ProjectNumber"));
            project.setObjectID(obj.getObjectId());
            // These three columns use lower-case names, while the project number column is read as
            // "ProjectNumber" in both factories.
            project.setUpdateDate(obj.getString("updateDate"));
            project.setAbstractEng(obj.getString("abstractEng"));
            project.setAbstractHeb(obj.getString("abstractHeb"));
        }
        return project;
    }

    public String getProjectNumber() {
        return _projectNumber;
    }

    /**
     * Like every String setter in this class, this ignores an argument equal to the exact text
     * "null" and keeps the current value. The comparison is case-sensitive, so "NULL" is stored. A
     * Java null argument also keeps the current value in the setters the ParseObject factories use
     * (number, name, student names, update date, abstracts), where a column may be missing; in the
     * others it throws NullPointerException from compareTo.
     */
    public void setProjectNumber(String projectNumber) {
        if (projectNumber != null && projectNumber.compareTo("null") != 0)
            _projectNumber = projectNumber;
    }

    public String getProjectName() {
        return _projectName;
    }

    public void setProjectName(String projectName) {
        if (projectName != null && projectName.compareTo("null") != 0)
            _projectName = projectName;
    }

    public String getProjectNameHeb() {
        return _projectNameHeb;
    }

    public void setProjectNameHeb(String projectNameHeb) {
        // Neither factory calls this, so the Hebrew name stays "" unless a caller sets it.
        if (projectNameHeb.compareTo("null") != 0)
            _projectNameHeb = projectNameHeb;
    }

    public void setStatusProject(String status) {
        if (status.compareTo("null") != 0)
            _status = status;
    }

    public String getStatusProject() {
        return _status;
    }

    public String getStudentNames() {
        return _studentNames;
    }

    public void setStudentNames(String studentNames) {
        if (studentNames != null && studentNames.compareTo("null") != 0)
            _studentNames = studentNames;
    }

    public String getObjectID() {
        return _objectId;
    }

    public void setObjectID(String objectID) {
        if (objectID.compareTo("null") != 0)
            _objectId = objectID;
    }

    public String getAdvisers() {
        return _advisers;
    }

    public void setAdvisers(String advisers) {
        if (advisers.compareTo("null") != 0)
            _advisers = advisers;
    }

    public String getUpdateDate() {
        return _updateDate;
    }

    public void setUpdateDate(String updateDate) {
        if (updateDate != null && updateDate.compareTo("null") != 0)
            _updateDate = updateDate;
    }

    public void setAbstractEng(String abstractEng) {
        if (abstractEng != null && abstractEng.compareTo("null") != 0)
            _abstractEng = abstractEng;
    }

    public String getAbstractEng() {
        return _abstractEng;
    }

    public void setAbstractHeb(String abstractHeb) {
        if (abstractHeb != null && abstractHeb.compareTo("null") != 0)
            _abstractHeb = abstractHeb;
    }

    public String getabstractHeb() {
        return _abstractHeb;
    }

    public void setCompanyID(String companyID) {
        if (companyID.compareTo("null") != 0)
            _companyID = companyID;
    }

    public String getCompanyID() {
        return _companyID;
    }

    public void setKeywords(String keywords) {
        if (keywords.compareTo("null") != 0)
            _keywords = keywords;
    }

    public String getKeywords() {
        return _keywords;
    }

    public void setAdviser1ID(int adviser1ID) {
        _adviser1ID = adviser1ID;
    }

    public int getAdviser1ID() {
        return _adviser1ID;
    }

    public void setAdviser2ID(int adviser2ID) {
        _adviser2ID = adviser2ID;
    }

    public int getAdviser2ID() {
        return _adviser2ID;
    }

    public void setAdviser3ID(int adviser3ID) {
        _adviser3ID = adviser3ID;
    }

    public int getAdviser3ID() {
        return _adviser3ID;
    }

    /**
     * Starts at "0" rather than "", so a project that is never given a type reports "0".
     */
    public void setExtensionReportType(String extensionReportType) {
        if (extensionReportType.compareTo("null") != 0)
            _extensionReportType = extensionReportType;
    }

    public String getExtensionReportType() {
        return _extensionReportType;
    }

    public void setExtensionReason(String extensionReason) {
        if (extensionReason.compareTo("null") != 0)
            _extensionReason = extensionReason;
    }

    public String getExtensionReason() {
        return _extensionReason;
    }

    /**
     * Unlike the String setters, this stores any argument, null included; the field starts at 0.
     */
    public void setExtensionWeeksNum(Integer extensionWeeksNum) {
        _extensionWeeksNum = extensionWeeksNum;
    }

    public Integer getExtensionWeeksNum() {
        return _extensionWeeksNum;
    }

    public void setExtensionAdviserNotes(String extensionAdviserNotes) {
        if (extensionAdviserNotes.compareTo("null") != 0)
            _extensionAdviserNotes = extensionAdviserNotes;
    }

    public String getExtensionAdviserNotes() {
        return _extensionAdviserNotes;
    }

    public void setExtensionSubDate(String extensionSubDate) {
        if (extensionSubDate.compareTo("null") != 0)
            _extensionSubDate = extensionSubDate;
    }

    public String getExtensionSubDate() {
        return _extensionSubDate;
    }

    /**
     * Stores null as given, which is also the starting value.
     */
    public void setExtensionApproved(Integer extensionApproved) {
        _extensionApproved = extensionApproved;
    }

    public Integer getExtensionApproved() {
        return _extensionApproved;
    }

    public void setExtensionStatus(String extensionStatus) {
        if (extensionStatus.compareTo("null") != 0)
            _extensionStatus = extensionStatus;
    }

    public String getExtensionStatus() {
        return _extensionStatus;
    }

    public void setTaken(int taken) {
        _taken = taken;
    }

    public int getTaken() {
        return _taken;
    }

    /**
     * Example: on a new project, setSemester("null") leaves "A", while setSemester("B") stores
     * "B".
     */
    public void setSemester(String semester) {
        if (semester.compareTo("null") != 0)
            _semester = semester;
    }

    public String getSemester() {
        return _semester;
    }

    public void setStudent1ID(int student1ID) {
        _student1ID = student1ID;
    }

    public int getStudent1ID() {
        return _student1ID;
    }

    public void setStudent2ID(int student2ID) {
        _student2ID = student2ID;
    }

    public int getStudent2ID() {
        return _student2ID;
    }
}
