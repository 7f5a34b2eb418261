package unnamed;

final class PriorityTag{
    public final int priority;
    /**
     * Only the priority is kept. The other arguments are not stored.
     */
    public PriorityTag(RmsStore s, int priority, int offset){
        
        this.priority = priority;
        
        System.currentTimeMillis();
    }
}
