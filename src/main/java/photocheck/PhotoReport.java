/*
 * A mutable result holder for a photo check: its issues, the requirements applied, a crop result
 * and a pass flag. Every field starts null and is filled only through its setter, so readers must
 * handle unset values.
 */
package photocheck;

import java.util.List;

import model.ValidationIssue;

public class PhotoReport  {

    private List<ValidationIssue> issues;

    private List<Requirement> requirements;

    private CropResult cropResult;

    /**
     * A boxed Boolean, so null means no outcome has been set, which is distinct from false.
     */
    private Boolean passed;

    public List<ValidationIssue> getIssues() {
        return issues;
    }

    public List<Requirement> getRequirements() {
        return requirements;
    }

    public Boolean getPassed() { return passed; }

    public CropResult getCropResult() {
        return cropResult;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setIssues(List<ValidationIssue> issues) {
        this.issues = issues;
    }

    public void setRequirements(List<Requirement> requirements) {
        this.requirements = requirements;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public void setCropResult(CropResult cropResult) {
        this.cropResult = cropResult;
    }

}
