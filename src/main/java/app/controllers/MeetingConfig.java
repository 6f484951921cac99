package app.controllers;

/**
 * Immutable audio and video flags with value equality.
 */
public final class MeetingConfig {
    public final boolean enableAudio;
    public final boolean enableVideo;

    public MeetingConfig(boolean enableAudio, boolean enableVideo) {
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MeetingConfig)) {
            return false;
        }

        MeetingConfig other = (MeetingConfig) o;
        if (this.enableAudio != other.enableAudio) {
            return false;
        }

        return this.enableVideo == other.enableVideo;
    }

    /**
     * Consistent with equals, since both flags feed the hash. For example, true and false give
     * 1231 * 31 + 1237 = 39398.
     */
    public final int hashCode() {
        int result = Boolean.hashCode(this.enableAudio);
        result = result * 31;
        return result + Boolean.hashCode(this.enableVideo);
    }

    public final String toString() {
        return "MeetingConfig(enableAudio=" + this.enableAudio + ", enableVideo=" + this.enableVideo + ")";
    }
}
