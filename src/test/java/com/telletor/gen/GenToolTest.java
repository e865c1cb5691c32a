/*
 * Checks that GenTool.genCode renders each listed template for the configured table and writes one
 * source file per template under the working directory, and that an unknown template name fails
 * the call. The expected names pair entity.vm with Publish.java and entity_Vo.vm with
 * PublishVo.java.
 */
package com.telletor.gen;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;

/**
 * Surefire runs in target/gen-work, so genCode writes under target/gen-work/src/main/java.
 */
class GenToolTest {

    @Test
    void genCodeWritesOneFilePerTemplate() throws IOException {
        Path dir = Paths.get("src/main/java/com/example/demo");
        // Old outputs are removed first, so the reads below can only pass on files this run wrote.
        Files.deleteIfExists(dir.resolve("Publish.java"));
        Files.deleteIfExists(dir.resolve("PublishVo.java"));

        GenTool.genCode("com.example.demo", Arrays.asList("templates/entity.vm", "templates/entity_Vo.vm"));

        // Read as UTF-8 because the Chinese column comment must come through intact.
        String entity = new String(Files.readAllBytes(dir.resolve("Publish.java")), StandardCharsets.UTF_8);
        assertTrue(entity.startsWith("package com.example.demo;"));
        assertTrue(entity.contains("public class Publish {"));
        assertTrue(entity.contains("/** 主键 */"));
        assertTrue(entity.contains("private Long authorId;"));
        assertTrue(entity.contains("private Date publishDate;"));
        String vo = new String(Files.readAllBytes(dir.resolve("PublishVo.java")), StandardCharsets.UTF_8);
        assertTrue(vo.contains("public class PublishVo {"));
        assertTrue(vo.contains("private Double price;"));
    }

    @Test
    void genCodeFailsOnAMissingTemplate() {
        // A missing template must surface as Velocity's exception rather than be swallowed.
        assertThrows(ResourceNotFoundException.class,
                () -> GenTool.genCode("com.example.demo", Collections.singletonList("templates/none.vm")));
    }

}
