/*
 * A Node holding a final label and parent. getLabel and getPathSuffix return the label, while
 * getParentName and getRootUrl both return the parent's name.
 */
package unnamed;

public abstract class NamedRef extends Node{
    final String label;
    final Node parent;

    public NamedRef(final Node parent, final String name){
        this.parent = parent;
        label = name;
    }

    public final String getLabel(){
        return label;
    }

    public final String getParentName(){
        return parent.getName();
    }

    public final String getRootUrl(){
        return parent.getName();
    }

    public final String getPathSuffix(){
        return label;
    }


}
