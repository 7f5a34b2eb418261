package unnamed;

final class PriorityTag{
    public final int recordId;
    /**
     * Only the record id is kept. The other arguments are not stored.
     */
    public PriorityTag(RmsStore s, int recordId, int length){
        
        this.recordId = recordId;
        
        System.currentTimeMillis();
    }
}
