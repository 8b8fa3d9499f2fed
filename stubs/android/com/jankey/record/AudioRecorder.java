// Stand-in for the audio recorder library: que_info_alert only names the type.
package com.jankey.record;

public class AudioRecorder {
}
