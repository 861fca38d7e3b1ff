/*
 * Event with final fields for a project id and the kind of change it underwent. The one-argument
 * constructor defaults the kind to CHANGED, and toString shows both fields.
 */
package de.raldeza.ecatalog.util.events;

public class ProjectChangedEvent {

    public final String projectId;
    public final Method method;

    public ProjectChangedEvent(String projectId, Method method) {
        this.projectId = projectId;
        this.method = method;
    }

    public ProjectChangedEvent(String projectId) {
        this(projectId, Method.CHANGED);
    }

    @Override
    public String toString() {
        return "ProjectChangedEvent{" +
                "projectId='" + projectId + '\'' +
                ", method=" + method +
                '}';
    }
}
