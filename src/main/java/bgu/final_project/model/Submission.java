/*
 * Holds a report string, a submission date and a grade, where a null date means not submitted and
 * a grade of -1 means not graded, as isSubmitted and hasGrade test.
 */
package bgu.final_project.model;

import java.util.Date;

/**
 * A submitted report with its submission date and grade
 */
public class Submission {
    public String _report;
    public Date _submissionDate;
    public int _grade;

    public Submission(String report, Date submissionDate, int grade) {
        _report = report;
        _submissionDate = submissionDate;
        _grade = grade;
    }

    public String getReport() {
        return _report;
    }

    public Date getSubmissionDate() {
        return _submissionDate;
    }

    public int getGrade() {
        return _grade;
    }

    public boolean hasGrade() {
        return _grade != -1;
    }

    public boolean isSubmitted() {
        return _submissionDate != null;
    }
}
