import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Matches file names against a glob pattern: * is any run of characters, ? is one character,
 * and every other character stands for itself.
 */
public class FileGlob 
{
    private Pattern regex ;

    public FileGlob()
    {
    }

    public FileGlob(String pattern)
    {
        StringBuffer buf = new StringBuffer() ;
        for (char c : pattern.toCharArray())
        {
            if (c == '*')
                buf.append(".*") ;
            else if (c == '?')
                buf.append('.') ;
            else
                buf.append(Pattern.quote(String.valueOf(c))) ;
        }
        regex = Pattern.compile(buf.toString(), Pattern.DOTALL) ;
    }

    /**
     * Return the names that match, in their given order
     */
    public List<String> match(String[] names)
    {
        List<String> matches = new ArrayList<String>() ;
        for (int i = 0; i < names.length; i++)
        {
            if (regex.matcher(names[i]).matches())
                matches.add(names[i]) ;
        }
        return matches ;
    }

    /**
     * Return the existing local files that match a pattern. The pattern splits at its last / into
     * a folder (none: the current folder) and a name pattern; each result is the folder part plus
     * the name. A folder that is not there gives an empty list.
     */
    public List<String> getLocalFiles(String pattern, Logger logger)
    {
        int slash = pattern.lastIndexOf('/') ;
        String prefix = pattern.substring(0, slash + 1) ;
        File dir = new File(slash < 0 ? "." : prefix) ;

        List<String> files = new ArrayList<String>() ;
        String[] names = dir.list() ;
        if (names == null)
        {
            logger.info("Folder \"" + dir + "\" not found.") ;
            return files ;
        }
        Arrays.sort(names) ;
        for (String name : new FileGlob(pattern.substring(slash + 1)).match(names))
        {
            if (new File(dir, name).isFile())
                files.add(prefix + name) ;
        }
        return files ;
    }
}
