/*
 * Generates Java source files from Velocity templates for the table named in jdbc.properties.
 * genCode reads that table's columns through MysqlHelper, derives the class name from the first
 * column's table name, and passes both to getVmContent. getVmContent renders each template with
 * one shared context and writes the result under ./src/main/java in the package's folder. The
 * static block initialises Velocity once with a classpath loader, so template paths are resolved
 * against the classpath.
 */
package com.telletor.gen;

import com.telletor.tool.file.FileTool;
import com.telletor.tool.str.StringTool;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jodd.io.FileUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * 代码生成工具
 */

public class GenTool {

    static {
        Properties velocityPros = new Properties();
        velocityPros.setProperty("resource.loader", "classpath");
        velocityPros.setProperty("classpath.resource.loader.class",
                ClasspathResourceLoader.class.getName());
        velocityPros.setProperty("UTF-8", "UTF-8");
        velocityPros.setProperty("resource.default_encoding", "UTF-8");
        Velocity.init(velocityPros);
    }

    /**
     * Every template sees the same packageName, time, className and columns values; only the
     * output file name differs per template.
     */
    static void getVmContent(String packageName, String className, List<Column> columnList, List<String> vmPaths) throws IOException {
        // 创建 Velocity 的上下文对象
        VelocityContext context = new VelocityContext();
        // 向上下文中添加数据
        context.put("packageName", packageName);
        context.put("time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        context.put("className", className);
        context.put("columns", columnList);
        for (String vm : vmPaths) {
            // 加载模板
            Template template = Velocity.getTemplate(vm);
            StringWriter writer = new StringWriter();
            // 渲染模板
            template.merge(context, writer);
            writer.flush();
            writer.close();

            // 代码路径
            String codePath = "./src/main/java/" + packageName.replace(".", "/") + "/";
            String fileName = FileTool.getFileName(vm);

            // The output suffix is whatever follows the first underscore of the name
            // FileTool.getFileName returns. If it returns 'x_Mapper' for className UserInfo, the
            // file is UserInfoMapper.java; with no underscore it is UserInfo.java, so two such
            // templates write the same file.
            if (fileName.contains("_")) {
                fileName = fileName.substring(fileName.indexOf('_') + 1);
            } else {
                fileName = "";
            }

            String codeFileName = className + fileName + ".java";

            FileTool.mkdirs(codePath);
            FileUtil.writeString(codePath + codeFileName, writer.toString(), "UTF-8");

        }
    }

    /**
     * 代码自动生成方法 genCode
     *
     * @param packageName
     * @param vmPaths
     */
    public static void genCode(String packageName, List<String> vmPaths) {
        MysqlHelper mysqlHelper = new MysqlHelper();
        List<Column> columnList = mysqlHelper.getTableColumns();
        columnList.forEach(System.out::println);

        try {
            // An empty column list makes get(0) throw IndexOutOfBoundsException, which is not
            // caught here.
            getVmContent(packageName, StringTool.upperTable(columnList.get(0).getTableName()), columnList, vmPaths);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
