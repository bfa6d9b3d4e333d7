/*
 * Immutable holder for one engine's statistics, with every value, counts included, kept as display
 * text. It holds the engine ID and its group, channel and sample counts, and toString joins them
 * into one readable sentence.
 */
package web.archive.summary;

public class EngineStatisticEntry {

	private String id;
    private String samples;
    private String groups ;
    private String channels;
    
    /**
     * Arguments come in the order ID, groups, channels, samples. This differs from the field
     * order, so callers must match this signature.
     */
    public EngineStatisticEntry(
    		final String id , 
    		final String groups , 
    		final String channels ,
            final String samples
    ) {
    	this.id = id;
        this.groups = groups;
        this.channels = channels;
        this.samples = samples;
    }

    public String getID() {
        return id;
    }
    
    public String getGroupsCount() {
        return groups;
    }

    public String getChannelsCount() {
        return channels;
    }

    public String getSamplesCount() {
        return  samples;
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Engine (id=").append(id).append(") has ")
                .append(groups).append(" groups, ")
                .append(channels).append(" channels ")
                .append(samples).append(" samples")
                .toString();
    }
	
}
